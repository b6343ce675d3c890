/*
 * Stand-in for the host framework's Extension entity (the host can't be had; see README): stored
 * extension code.
 */
package com.talbero.extension.business;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.persistence.HibernatingEntity;

import java.io.Serializable;

public class Extension extends HibernatingEntity implements IExtension {

    private Long _extGkey;
    private String _extName;
    private byte[] _extContents;

    @Override
    public Serializable getPrimaryKey() {
        return _extGkey;
    }

    @Override
    public String getExtensionName() {
        return _extName;
    }

    @Override
    public byte[] getContents() {
        return _extContents;
    }

    @Override
    public Long getUniqueKey() {
        return _extGkey;
    }
}

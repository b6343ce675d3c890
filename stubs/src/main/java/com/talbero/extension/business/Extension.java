/*
 * Stand-in for the host framework's Extension entity (the host can't be had; see README): stored
 * extension code of a type (its type id), stored at a scope level with the key of its scope.
 */
package com.talbero.extension.business;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;

public class Extension extends HibernatingEntity implements IExtension {

    private Long _extGkey;
    private String _extName;
    private String _extType;
    private ExtensionLanguageEnum _extLanguage = ExtensionLanguageEnum.GROOVY;
    private byte[] _extContents;
    private Long _extScopeLevel = ScopeCoordinates.GLOBAL_LEVEL;
    private String _extScopeGkey;
    private boolean _extEnabled = true;

    /**
     * @return the extension of the name stored at exactly the scope, null when there is none
     */
    public static Extension findExtension(String inName, ScopeCoordinates inScope) {
        int level = inScope.getMostSpecificScopeLevel();
        Serializable key = inScope.getScopeLevelCoord(level);
        return (Extension) HibernateApi.getInstance().getUniqueEntityByDomainQuery(QueryUtils.createDomainQuery("Extension")
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_NAME, inName))
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_SCOPE_LEVEL, level))
            .addDqPredicate(PredicateFactory.eq(ExtensionField.EXT_SCOPE_GKEY, key == null ? null : key.toString())));
    }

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

    @Override
    public boolean isEnabled() {
        return _extEnabled;
    }

    /**
     * @return the extension's type id
     */
    public String getExtensionType() {
        return _extType;
    }

    public Long getExtGkey() {
        return _extGkey;
    }

    public void setExtGkey(Long inExtGkey) {
        _extGkey = inExtGkey;
    }

    public String getExtName() {
        return _extName;
    }

    public void setExtName(String inExtName) {
        _extName = inExtName;
    }

    public String getExtType() {
        return _extType;
    }

    public void setExtType(String inExtType) {
        _extType = inExtType;
    }

    public ExtensionLanguageEnum getExtLanguage() {
        return _extLanguage;
    }

    public void setExtLanguage(ExtensionLanguageEnum inExtLanguage) {
        _extLanguage = inExtLanguage;
    }

    public byte[] getExtContents() {
        return _extContents;
    }

    public void setExtContents(byte[] inExtContents) {
        _extContents = inExtContents;
    }

    public Long getExtScopeLevel() {
        return _extScopeLevel;
    }

    public void setExtScopeLevel(Long inExtScopeLevel) {
        _extScopeLevel = inExtScopeLevel;
    }

    public String getExtScopeGkey() {
        return _extScopeGkey;
    }

    public void setExtScopeGkey(String inExtScopeGkey) {
        _extScopeGkey = inExtScopeGkey;
    }

    public boolean isExtEnabled() {
        return _extEnabled;
    }

    public void setExtEnabled(boolean inExtEnabled) {
        _extEnabled = inExtEnabled;
    }

    @Override
    public String toString() {
        return "Extension[" + _extName + "]";
    }
}

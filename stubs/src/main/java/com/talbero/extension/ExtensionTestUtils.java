/*
 * Stand-in for the host framework's ExtensionTestUtils (the host can't be had; see README): test
 * helpers that store and delete extension code at a scope.
 */
package com.talbero.extension;

import com.talbero.extension.business.Extension;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public final class ExtensionTestUtils {

    private ExtensionTestUtils() {
    }

    /**
     * Stores the code under the name at exactly the scope, replacing the type, language and code
     * of an extension already stored there under that name.
     */
    public static Extension createOrUpdateExtensionAtGivenScopeAndReturnExtension(UserContext inUserContext, String inTypeId,
                                                                                   ExtensionLanguageEnum inLanguage, String inName,
                                                                                   String inContents, ScopeCoordinates inScope) {
        Extension extension = Extension.findExtension(inName, inScope);
        if (extension == null) {
            extension = new Extension();
            extension.setExtName(inName);
            int level = inScope.getMostSpecificScopeLevel();
            Serializable key = inScope.getScopeLevelCoord(level);
            extension.setExtScopeLevel((long) level);
            extension.setExtScopeGkey(key == null ? null : key.toString());
        }
        extension.setExtType(inTypeId);
        extension.setExtLanguage(inLanguage);
        extension.setExtContents(inContents.getBytes(StandardCharsets.UTF_8));
        HibernateApi.getInstance().saveOrUpdate(extension);
        return extension;
    }

    /**
     * Deletes the extension of the name stored at exactly the scope, if there is one.
     */
    public static void deleteExtension(UserContext inUserContext, String inName, ScopeCoordinates inScope) {
        Extension extension = Extension.findExtension(inName, inScope);
        if (extension != null) {
            HibernateApi.getInstance().delete(extension, true);
        }
    }
}

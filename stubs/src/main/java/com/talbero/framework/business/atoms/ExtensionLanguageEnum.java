/*
 * Stand-in for the host framework's ExtensionLanguageEnum (the host can't be had; see README):
 * the language of an extension's code.
 */
package com.talbero.framework.business.atoms;

public enum ExtensionLanguageEnum {
    GROOVY
}

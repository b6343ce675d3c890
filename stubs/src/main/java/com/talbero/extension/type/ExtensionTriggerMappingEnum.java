/*
 * Stand-in for the host framework's ExtensionTriggerMappingEnum (the host can't be had; see README): what starts an extension.
 */
package com.talbero.extension.type;

public enum ExtensionTriggerMappingEnum {
    EXTERNAL
}

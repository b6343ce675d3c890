/*
 * Stand-in for the host framework's JobGroupLoadBalancerSchemeEnum (the host can't be had; see
 * README): how the jobs of a job group are spread over its nodes.
 */
package com.talbero.framework.business.atoms;

public enum JobGroupLoadBalancerSchemeEnum {
    DEFAULT;

    public String getKey() {
        return name();
    }
}

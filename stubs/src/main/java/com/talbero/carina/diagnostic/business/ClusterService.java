/*
 * Stand-in for the host framework's ClusterService (the host can't be had; see README): a node of
 * the host's cluster, known by its host and MAC address. The stand-in keeps the nodes in memory.
 */
package com.talbero.carina.diagnostic.business;

import com.talbero.framework.util.ClusterNodeUtils;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ClusterService implements Serializable {

    private static final Map<Serializable, ClusterService> NODES = new ConcurrentHashMap<>();

    private final Serializable _key;
    private final String _name;

    private ClusterService(Serializable inKey, String inName) {
        _key = inKey;
        _name = inName;
    }

    /**
     * The node of the given addresses, made on first use with the given name; the last argument
     * is not used by the stand-in.
     */
    public static ClusterService findOrCreateClusterNode(String inName, String inHostAddress, String inMacAddress, Object inUnused) {
        return NODES.computeIfAbsent(nodeKey(inHostAddress, inMacAddress), k -> new ClusterService(k, inName));
    }

    public static ClusterService findClusterNode(Serializable inKey) {
        return NODES.get(inKey);
    }

    public static Serializable getCurrentClusterNodeKey() {
        return nodeKey(ClusterNodeUtils.getHostAddress(), ClusterNodeUtils.getMacAddress());
    }

    private static Serializable nodeKey(String inHostAddress, String inMacAddress) {
        return inHostAddress + "/" + inMacAddress;
    }

    @Override
    public String toString() {
        return _name + "[" + _key + "]";
    }
}

package com.talbero.optimization.portal.simulation;

import org.drools.builder.ResourceConfiguration;
import org.drools.builder.ResourceType;
import org.drools.io.Resource;

/**
 * POJO that holds the knowledge for a Drools Resource
 *
 */
public class ResourceHolder {

    /**
     * Mutable holder with no checks in its setters: each field stays null until it is set.
     */
    private Resource _resource;

    private ResourceType _resourceType;

    private ResourceConfiguration _resourceConfiguration;

    /**
     * @return the _resource
     */
    public Resource getResource() {
        return _resource;
    }

    /**
     * @param inResource the _resource to set
     */
    public void setResource(Resource inResource) {
        _resource = inResource;
    }

    /**
     * @return the _resourceType
     */
    public ResourceType getResourceType() {
        return _resourceType;
    }

    /**
     * @param inResourceType the _resourceType to set
     */
    public void setResourceType(ResourceType inResourceType) {
        _resourceType = inResourceType;
    }

    /**
     * @return the _resourceConfiguration
     */
    public ResourceConfiguration getResourceConfiguration() {
        return _resourceConfiguration;
    }

    /**
     * @param inResourceConfiguration the _resourceConfiguration to set
     */
    public void setResourceConfiguration(ResourceConfiguration inResourceConfiguration) {
        _resourceConfiguration = inResourceConfiguration;
    }
}

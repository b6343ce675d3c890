/*
 * Stand-in for the host framework's PurgeQuery (the host can't be had; see README): the query for
 * the entities a purge removes, its description and the settings it depends on.
 */
package com.talbero.framework.business.model;

import com.talbero.framework.configuration.Config;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.util.internationalization.PropertyKey;

import java.util.List;

public class PurgeQuery {

    private final DomainQuery _domainQuery;
    private final PropertyKey _description;
    private final List<Config> _configSettings;

    public PurgeQuery(DomainQuery inDomainQuery, PropertyKey inDescription, List<Config> inConfigSettings) {
        _domainQuery = inDomainQuery;
        _description = inDescription;
        _configSettings = inConfigSettings;
    }

    public DomainQuery getDomainQuery() {
        return _domainQuery;
    }

    public PropertyKey getDescription() {
        return _description;
    }

    public List<Config> getConfigSettings() {
        return _configSettings;
    }
}

/*
 * Part of the stand-in for the host framework's upgrade actions (the host can't be had; see
 * README): the host's data source. In the stand-in it is a setting: the JDBC URL, user and
 * password in the system properties below (an embedded H2 database serves a run).
 */
package com.talbero.framework.upgrade;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

public class DbHelper {

    public static final String URL = "talbero.datasource.url";
    public static final String USER = "talbero.datasource.user";
    public static final String PASSWORD = "talbero.datasource.password";

    public DataSource getDataSource() {
        String url = System.getProperty(URL);
        if (url == null) {
            throw new IllegalStateException("no data source: the setting " + URL + " is not set");
        }
        return new DriverManagerDataSource(url, System.getProperty(USER, ""), System.getProperty(PASSWORD, ""));
    }
}

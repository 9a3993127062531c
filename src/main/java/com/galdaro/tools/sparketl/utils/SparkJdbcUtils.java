/*
 * Builds the Properties that Spark's JDBC reader and writer need, copying the driver class, user
 * name and password from a Jdbc data store.
 */
package com.galdaro.tools.sparketl.utils;

import com.galdaro.tools.sparketl.models.datastore.impl.Jdbc;

import java.util.Properties;

public class SparkJdbcUtils {

    public SparkJdbcUtils() {

    }


    public static Properties getJdbcProperties(Jdbc jdbc) {
        Properties properties = new Properties();
        properties.setProperty("driver", jdbc.getDriver());
        properties.setProperty("user", jdbc.getUserName());
        properties.setProperty("password", jdbc.getPassword());
        return properties;
    }

}

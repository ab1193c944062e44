/*
 * Search filter flags grouped by connector level, availability and free price, all off by default,
 * plus an organisation id that defaults to AppConfig.ORG_ID.
 */
package com.callanor.Class;

import com.callanor.Utils.AppConfig;

public class Filter {

    /**
     * These nested classes are inner rather than static, so each instance needs an enclosing
     * Filter instance.
     */
    public class ConnectorType {
        public Boolean level1 = false;
        public Boolean level2 = false;
        public Boolean level3 = false;
        public Boolean level4 = false;
    }

    public class Status {
        public Boolean available = false;
    }

    public class Price {
        public Boolean free = false;
    }

    public ConnectorType connectorType = new ConnectorType();
    public Status status = new Status();
    public Price price = new Price();

    public int orgId = AppConfig.ORG_ID;
}

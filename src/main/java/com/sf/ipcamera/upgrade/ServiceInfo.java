/*
 * Plain holder for a service record: a name string, a type int, start and end strings, a VIP
 * status string and a list of ServiceDetail entries. It stores values as given, with no parsing of
 * start or end and no checks. Nothing links the fields to each other.
 */
package com.sf.ipcamera.upgrade;

import java.util.List;

public class ServiceInfo {
    private String service;
    private int serviceType;
    /**
     * start and end are stored as raw strings; any date parsing or ordering check is left to
     * callers.
     */
    private String start;
    private String end;
    /**
     * Null until setInfos is called; getInfos returns the same list it was given.
     */
    private List<ServiceDetail> infos;
    private String vipStatus;

    public String getEnd() {
        return end;
    }

    public List<ServiceDetail> getInfos() {
        return infos;
    }

    public String getService() {
        return service;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getStart() {
        return start;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setInfos(List<ServiceDetail> infos) {
        this.infos = infos;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setVipStatus(String vipStatus) {
        this.vipStatus = vipStatus;
    }


    /**
     * A private static nested type, so it holds no reference to a ServiceInfo and can be named
     * only inside this class.
     */
    private static class ServiceDetail {
        private String icon;

        private String name;

        private String company;

        /**
         * keeppay_status and keeppay are separate ints with no checks between them.
         */
        private int keeppay_status;

        private int keeppay;

        public String getCompany() {
            return company;
        }

        public int getKeeppay() {
            return keeppay;
        }

        public int getKeeppay_status() {
            return keeppay_status;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setKeeppay(int keeppay) {
            this.keeppay = keeppay;
        }

        public void setKeeppay_status(int keeppay_status) {
            this.keeppay_status = keeppay_status;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

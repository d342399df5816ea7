/*
 * Holds a code and a nested configs object. The ssoKey sits inside configs, so getConfigs() needs
 * a null check before getSsoKey().
 */
package com.pingan.gamecenter.entry;


public class ServerInfoEntry {
    private String code;
    private Configs configs;

    public String getCode() {
        return code;
    }

    public Configs getConfigs() {
        return configs;
    }

    public static class Configs {
        private String ssoKey;

        public String getSsoKey() {
            return ssoKey;
        }
    }
}

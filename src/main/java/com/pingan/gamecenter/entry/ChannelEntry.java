/*
 * Holds a reply's error code and its array of channels, each with a channel key, a name and a
 * path; every field here is only read.
 */
package com.pingan.gamecenter.entry;


public class ChannelEntry {
    private String errorCode;
    private Channel[] channels;

    public String getErrorCode() {
        return errorCode;
    }

    public Channel[] getChannels() {
        return channels;
    }

    /**
     * One element of the channels array, read-only like its parent.
     */
    public static class Channel {
        private String channel;
        private String name;
        private String path;

        public String getChannel() {
            return channel;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }
}

package com.huawei.analytics.dcs;

/**
 * Represent the internal event code.
 */
public enum EventCode {
    /**
     * Open event code.
     */
    Opening {
        @Override
        public String toString() {
            return "opening";
        }
    },

    /**
     * Start event code.
     */
    PlayStart {
        @Override
        public String toString() {
            return "playStart";
        }
    },

    /**
     * Complete event code.
     */
    Complete {
        @Override
        public String toString() {
            return "complete";
        }
    },

    /**
     * Visit event code.
     */
    Visit {
        @Override
        public String toString() {
            return "visit";
        }
    },

    /**
     * Stat event code.
     */
    Stat {
        @Override
        public String toString() {
            return "stat";
        }
    };

    /**
     * Abstract, so every constant must supply its own lower camel case text. name() still returns
     * the constant name: PlayStart.name() is "PlayStart", while toString() is "playStart".
     */
    @Override
    public abstract String toString();

}

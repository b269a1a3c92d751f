package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.account.ConfigOption;

import java.util.List;

/**
 * The options a tool offers for its apps, by name, kept the way a module info keeps its
 * services.
 */
public final class ServiceRegistry {

    private final ModuleInfo options = new ModuleInfo() {
        @Override
        public String getName() {
            return "Options";
        }
    };

    public final List getServices() {
        return options.getServices();
    }

    public final ConfigOption getOrCreateService(int type, String name) {
        return options.getOrCreateService(type, name);
    }
}

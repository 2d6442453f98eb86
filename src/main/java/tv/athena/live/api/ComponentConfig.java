/*
 * Component API classes are gathered through Builder, whose build copies its list into each new
 * ComponentConfig, so adding to the builder later leaves configs already built unchanged.
 */
package tv.athena.live.api;

import java.util.ArrayList;
import java.util.List;

import tv.athena.live.base.arch.IComponentApi;

/**
 * The component APIs a room is built with, in the order they were added.
 */
public class ComponentConfig {
    private final List<Class<? extends IComponentApi>> components;

    /**
     * Private, so a config comes only from Builder.build.
     */
    private ComponentConfig(List<Class<? extends IComponentApi>> components) {
        this.components = components;
    }

    /**
     * Returns the held list itself rather than a copy.
     */
    public List<Class<? extends IComponentApi>> getComponents() {
        return components;
    }

    @Override
    public String toString() {
        return "ComponentConfig(components=" + components + ")";
    }

    public static class Builder {
        private final List<Class<? extends IComponentApi>> components = new ArrayList<>();

        /**
         * Duplicates are kept, and the builder is returned so calls chain.
         */
        public Builder addComponent(Class<? extends IComponentApi> api) {
            components.add(api);
            return this;
        }

        public ComponentConfig build() {
            return new ComponentConfig(new ArrayList<>(components));
        }
    }
}

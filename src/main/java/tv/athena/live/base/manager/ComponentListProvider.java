/*
 * Supplies a list of component API classes.
 */
package tv.athena.live.base.manager;

import java.util.List;

import tv.athena.live.base.arch.IComponentApi;

public interface ComponentListProvider {

    List<Class<? extends IComponentApi>> getComponents();

}

package com.vivo.game.account;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import java.util.Collection;
import java.util.Map;

/**
 * Retained fragment state: the fragments, the child configurations and the stores, by key.
 */
@Deprecated
public class FragmentManagerNonConfig {

    /**
     * Each of the three may be null, and the getters hand them back as stored, so callers must
     * handle null.
     */
    @Nullable public final Collection<Fragment> fragments;
    @Nullable public final Map<String, FragmentManagerNonConfig> childNonConfigs;
    @Nullable public final Map<String, ViewModelStore> viewModelStores;

    public FragmentManagerNonConfig(@Nullable Collection<Fragment> fragments,
            @Nullable Map<String, FragmentManagerNonConfig> childNonConfigs,
            @Nullable Map<String, ViewModelStore> viewModelStores) {
        this.fragments = fragments;
        this.childNonConfigs = childNonConfigs;
        this.viewModelStores = viewModelStores;
    }

    /**
     * Returns whether this {@code FragmentManagerNonConfig} contains the passed in
     * {@code Fragment}
     * @param f the {@code Fragment} to check
     * @return true if this {@code FragmentManagerNonConfig} contains the {@code Fragment}
     */
    public boolean containsFragment(Fragment f) {
        // A config with no fragment collection contains nothing, so a null collection yields false
        // rather than an exception.
        if (fragments == null) {
            return false;
        }
        // Matching uses the collection's contains, which relies on equals.
        return fragments.contains(f);
    }

    @Nullable
    public Collection<Fragment> getFragments() {
        return fragments;
    }

    @Nullable
    public Map<String, ViewModelStore> getViewModelStores() {
        return viewModelStores;
    }

    @Nullable
    public Map<String, FragmentManagerNonConfig> getChildNonConfigs() {
        return childNonConfigs;
    }
}

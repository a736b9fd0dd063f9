package com.vivo.game.account;

import androidx.lifecycle.LiveData;

import java.util.Iterator;
import java.util.Map;

public class LiveDataMerger<T> extends MutableLiveData<T> {

  public SafeLinkedMap<LiveData<?>, MergedSource<?>> sources = new SafeLinkedMap<>();

  /**
   * Starts to listen to the given <code>source</code>; <code>observer</code> is called when the
   * source value changes, while this LiveData has active observers. If the source was already
   * added with a different observer, {@link IllegalArgumentException} is thrown.
   */
  @MainThread
  public <S> void addSource(@NonNull LiveData<S> source, @NonNull Observer<? super S> observer) {
    MergedSource<S> newSource = new MergedSource<>(source, observer);
    // putIfAbsent keeps the first registration; previous is non-null only when this source was
    // already added.
    MergedSource<?> previous = this.sources.putIfAbsent(source, newSource);
    // Adding again with the same observer does nothing; a different observer is rejected.
    if (previous != null && previous.observer != observer) {
      throw new IllegalArgumentException(
          "This source was already added with the different observer");
    }
    if (previous != null) {
      return;
    }
    // Plug now only when O00000o0() holds; otherwise O00000oO() plugs every source later.
    if (O00000o0()) {
      newSource.plug();
    }
  }

  @Override
  @CallSuper
  public void O00000oO() {
    Iterator iterator = this.sources.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        return;
      }
      ((MergedSource) ((Map.Entry) iterator.next()).getValue()).plug();
    }
  }

  @Override
  @CallSuper
  public void O00000oo() {
    // Reverses O00000oO() by unplugging every source; the sources stay registered.
    Iterator iterator = this.sources.iterator();
    while (true) {
      if (!iterator.hasNext()) {
        return;
      }
      ((MergedSource) ((Map.Entry) iterator.next()).getValue()).unplug();
    }
  }

  /**
   * Stops to listen to the given <code>LiveData</code>.
   */
  @MainThread
  public <S> void removeSource(@NonNull LiveData<S> source) {
    // An unknown source gives null and nothing is unplugged.
    MergedSource<?> mergedSource = this.sources.remove(source);
    if (mergedSource != null) {
      mergedSource.unplug();
    }
  }

  public static class MergedSource<V> implements Observer<V> {

    public final LiveData<V> liveData;
    public final Observer<? super V> observer;
    /**
     * Starts at -1, so the first callback is forwarded unless the source version is also -1.
     */
    public int version = -1;

    public MergedSource(LiveData<V> liveData, Observer<? super V> observer) {
      this.liveData = liveData;
      this.observer = observer;
    }

    public void plug() {
      this.liveData.O000000o(this);
    }

    public void unplug() {
      this.liveData.O00000Oo(this);
    }

    // forwards the value only when the source version has changed
    @Override
    public void O000000o(@Nullable V v) {
      // Skips a callback whose source version equals the last one forwarded.
      if (this.version != this.liveData.O00000Oo()) {
        this.version = this.liveData.O00000Oo();
        this.observer.O000000o(v);
      }
    }
  }
}

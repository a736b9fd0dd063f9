/*
 * A named item that can merge itself into lists of Mergeable items.
 */
package com.vivo.game.account;

import java.util.List;

public interface Mergeable {
  String getName();
  void mergeInto(List<Mergeable> ms, List<Mergeable> pathGroup);
}

// Stand-in for ExoPlayer 2.11, used because the library is not served here.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import java.util.Set;
import java.util.TreeSet;

/** Keeps the Parameters it is given; nothing reads them in the stand-in. */
public class DefaultTrackSelector extends MappingTrackSelector {
  private Parameters parameters = new ParametersBuilder().build();

  /**
   * Both arguments are ignored here, unlike ExoPlayer 2.11, which keeps the factory for building
   * selections.
   */
  public DefaultTrackSelector(Context context, TrackSelection.Factory trackSelectionFactory) {}

  public ParametersBuilder buildUponParameters() {
    return new ParametersBuilder(parameters);
  }

  /**
   * Only stores them, whereas ExoPlayer 2.11 also triggers a new track selection when the
   * parameters change.
   */
  public void setParameters(Parameters parameters) {
    if (parameters == null) {
      throw new NullPointerException();
    }
    this.parameters = parameters;
  }

  /** Disabled renderer indexes and the preferred subtitle language. */
  public static final class Parameters {
    private final Set<Integer> disabledRenderers;
    private final String preferredTextLanguage;

    private Parameters(Set<Integer> disabledRenderers, String preferredTextLanguage) {
      this.disabledRenderers = disabledRenderers;
      this.preferredTextLanguage = preferredTextLanguage;
    }
  }

  public static final class ParametersBuilder {
    private final Set<Integer> disabledRenderers = new TreeSet<>();
    private String preferredTextLanguage;

    private ParametersBuilder() {}

    private ParametersBuilder(Parameters from) {
      disabledRenderers.addAll(from.disabledRenderers);
      preferredTextLanguage = from.preferredTextLanguage;
    }

    public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
      if (disabled) {
        disabledRenderers.add(rendererIndex);
      } else {
        disabledRenderers.remove(rendererIndex);
      }
      return this;
    }

    public ParametersBuilder setPreferredTextLanguage(String preferredTextLanguage) {
      this.preferredTextLanguage = preferredTextLanguage;
      return this;
    }

    public Parameters build() {
      return new Parameters(new TreeSet<>(disabledRenderers), preferredTextLanguage);
    }
  }
}

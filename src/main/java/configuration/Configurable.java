package configuration;

import com.google.firebase.encoders.config.EncoderConfig;

/**
 * Implemented by units that can be configured through a {@link ConfigTarget}.
 */
public interface Configurable
{

  /**
   * Configures this unit using the received config target.
   *
   * @param configTarget The {@link ConfigTarget} to use.
   */
  void configure(EncoderConfig<?> configTarget);

}

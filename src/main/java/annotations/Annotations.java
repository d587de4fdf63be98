/*
 * Declares fifteen empty marker annotation types nested in one holder class; none has members or a
 * retention or target annotation, so each keeps the default class retention.
 */
package annotations;

public class Annotations {

  public @interface AlphaMarker {}

  public @interface BetaMarker {}

  public @interface GammaMarker {}

  public @interface DeltaMarker {}

  public @interface EpsilonMarker {}

  public @interface ZetaMarker {}

  public @interface EtaMarker {}

  public @interface ThetaMarker {}

  public @interface IotaMarker {}

  public @interface KappaMarker {}

  public @interface LambdaMarker {}

  public @interface MuMarker {}

  public @interface NuMarker {}

  public @interface XiMarker {}

  public @interface OmicronMarker {}
}

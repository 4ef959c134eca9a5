package jaldalix.common.host;

/** Dex optimisation on Android 5-6: as on 7-11 (BasicDexOpt). */
public final class AndroidLMDexOpt extends BasicDexOpt {
}

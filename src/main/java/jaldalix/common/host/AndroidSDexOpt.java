package jaldalix.common.host;

/** Dex optimisation on Android 12+: as on 7-11 (BasicDexOpt). */
public final class AndroidSDexOpt extends BasicDexOpt {
}

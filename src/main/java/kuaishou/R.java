package kuaishou;

public final class R {

    private R() {
    }
}

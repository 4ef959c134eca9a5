package elnoto;

public final class R {

    private R() {
    }
}

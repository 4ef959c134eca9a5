/*
 * Builds a Transition for a requested type, duration and direction, and picks a concrete type at
 * random when RANDOM is requested. Fade ignores the direction, while the other built types pass it
 * on.
 */
package com.velrilio.sdk.banner.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimationFactory {

    public static Transition create(
            TransitionType transitionType, long duration,
            TransitionDirection transitionDirection) {
        // RANDOM is resolved first. Every type except NONE and RANDOM is shuffled and the head is
        // taken, so the switch below never sees RANDOM.
        if (transitionType == TransitionType.RANDOM) {
            List<TransitionType> transitionTypes = new ArrayList<>();
            Collections.addAll(transitionTypes, TransitionType.values());
            transitionTypes.remove(TransitionType.NONE);
            transitionTypes.remove(TransitionType.RANDOM);

            Collections.shuffle(transitionTypes);

            transitionType = transitionTypes.get(0);
        }

        switch (transitionType) {
            case FADE:
                return new Fade(duration);
            case PUSH:
                return new Push(duration, transitionDirection);
            case MOVEIN:
                return new MoveIn(duration, transitionDirection);
            case REVEAL:
                return new Reveal(duration, transitionDirection);
            default:

        }

        // Any type without a case, NONE among them, ends here as null, so callers must check the
        // result before calling its getters.
        return null;
    }

}

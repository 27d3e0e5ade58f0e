package com.huawei.analytics.android;

/**
 * Sums time spent in one state, counting non-ignored events only.
 */
final class StateTimeAccumulator extends StateDurationAccumulator {

    /**
     * Instantiates a new state time accumulator
     */
    StateTimeAccumulator(MediaStateType mediaState) {
        super(mediaState);
    }

    @Override
    public boolean accepts(MediaStateEvent mediaState) {
        // The same test as the inherited accepts.
        return mediaState.getState().equals(stateType)
            && !mediaState.isIgnore();
    }
}// END OF CLASS:StateTimeAccumulator

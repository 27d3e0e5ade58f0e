/*
 * Keeps media state events in insertion order and answers queries over them: by state, by index
 * range, by time window, or through a caller-supplied visitor or matcher. Every public method
 * synchronizes on the queue instance, so an append and a query never interleave. Listeners
 * registered with addListener are called inside that lock each time add stores an event. Index
 * searches return a Node holding the match and its position, and fall back to the matcher's own
 * event at index 0 when nothing matches. Range and time queries return new lists or an empty list,
 * never a view of the internal list.
 */
package com.huawei.analytics.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MediaEventQueue {
    /**
     * Protected, so subclasses reach the list directly; the methods here only touch it while
     * holding the queue's lock.
     */
    protected final LinkedList<MediaStateEvent> events = new LinkedList<>();
    /**
     * A LinkedList allows duplicates, so a listener added twice is called twice by add, in
     * registration order.
     */
    private final List<NodeListener> listeners = new LinkedList<>();

    public synchronized void addListener(NodeListener listener) {
        listeners.add(listener);
    }

    public synchronized int size() {
        return events.size();
    }

    public synchronized void clear() {
        events.clear();
    }

    /**
     * startIndex is inclusive and endIndex exclusive; bounds outside the list are clamped rather
     * than rejected.
     */
    public synchronized <V> V findInRange(NodeVisitor<V> visitor, int startIndex, int endIndex) {
        return findInList(visitor, events, startIndex, endIndex);
    }

    public synchronized <V> V findFrom(NodeVisitor<V> visitor, int startIndex) {
        return findInList(visitor, events, startIndex, events.size());
    }

    /**
     * Clamps start up to 0 and end down to the list size, so a start at or past the end visits
     * nothing. The scan stops at the first event the visitor accepts but does not mark terminal;
     * accepted terminal events let it go on. For A, B, C where B and C are accepted, B terminal
     * and C not, A is skipped, B passes and C stops the scan. The queue collects nothing itself,
     * so the answer is whatever the visitor built.
     */
    private <V> V findInList(NodeVisitor<V> visitor, List<MediaStateEvent> sourceList, int startIndex, int endIndex) {
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex > sourceList.size()) {
            endIndex = sourceList.size();
        }

        for (int i = startIndex; i < endIndex; ++i) {
            MediaStateEvent event = sourceList.get(i);

            // If it is not accepted, continue
            if (!visitor.accepts(event)) {
                continue;
            }

            // If it is accepted but not terminal, break
            if (!visitor.isTerminal(event)) {
                break;
            }

            // If it is accepted and terminal, continue
        }

        // Return its result
        return visitor.result();
    }


    public synchronized <V> V find(NodeVisitor<V> visitor) {
        return findInCollection(visitor, events);
    }

    /**
     * Same stopping rule as findInList, applied to any collection in its iteration order.
     */
    private <V> V findInCollection(NodeVisitor<V> visitor, Collection<MediaStateEvent> sourceCollection) {
        for (MediaStateEvent event : sourceCollection) {

            // If it is not accepted, continue
            if (!visitor.accepts(event)) {
                continue;
            }

            // If it is accepted but not terminal, break
            if (!visitor.isTerminal(event)) {
                break;
            }

            // If it is accepted and terminal, continue
        }

        // Return its result
        return visitor.result();
    }

    /**
     * The visitor sees clipped copies from eventsBetween, not the queue's own events, and sees
     * nothing when the window is invalid.
     */
    public synchronized <V> V findByTime(NodeVisitor<V> visitor, long startTime, long endTime) {
        return findInCollection(visitor, eventsBetween(startTime, endTime));
    }

    /**
     * The event is stored before any listener runs, so an exception from a listener leaves it
     * stored, skips the remaining listeners and propagates to the caller.
     */
    public synchronized void add(MediaStateEvent event) {
        events.add(event);
        for (NodeListener listener : listeners) {
            listener.onEventAdded(event);
        }
    }

    /**
     * Appends without notifying listeners, unlike add.
     */
    synchronized void addAll(Collection<MediaStateEvent> collection) {
        events.addAll(collection);
    }

    public synchronized MediaStateEvent last() {
        MediaStateEvent result = null;
        if (!events.isEmpty()) {
            result = events.getLast();
        }
        return result;
    }

    /**
     * Uses the backward search from the tail; the answer is the same as a forward search would
     * give.
     */
    public synchronized boolean containsState(MediaStateType state) {
        boolean result = false;
        if (!events.isEmpty()) {
            result = lastOfState(state) != null;
        }
        return result;
    }

    /**
     * Scans from the head and returns the oldest event whose state equals the argument, or null on
     * an empty queue or no match.
     */
    public synchronized MediaStateEvent firstOfState(MediaStateType state) {
        MediaStateEvent result = null;
        if (!events.isEmpty()) {
            for (MediaStateEvent event : events) {
                if (event.getState().equals(state)) {
                    result = event;
                    break;
                }
            }
        }
        return result;
    }

    public synchronized MediaStateEvent lastOfState(MediaStateType state) {
        MediaStateEvent result = null;
        if (!events.isEmpty()) {
            Iterator<MediaStateEvent> iter = events.descendingIterator();
            while (iter.hasNext()) {
                result = iter.next();
                if (result.getState().equals(state)) {
                    break;
                }
                // Reset after each miss so that running out of events returns null rather than the
                // oldest event read.
                result = null;
            }
        }
        return result;
    }

    public synchronized List<MediaStateEvent> eventsBetween(long startTime, long endTime) {
        List<MediaStateEvent> result = Collections.emptyList();
        if (!events.isEmpty()) {
            // Both bounds must be non-negative with start not after end; otherwise, as for an
            // empty queue, the shared immutable empty list is returned.
            if (startTime >= 0 && endTime >= 0 && startTime <= endTime) {
                result = new ArrayList<>();
                for (MediaStateEvent event : events) {
                    // An end time of 0 marks an event still open, so only closed events ending
                    // before the window are dropped here; events starting after the window are
                    // dropped next.
                    if (event.getEndTime() != 0 && event.getEndTime() < startTime) {
                        continue;
                    }
                    if (event.getStartTime() > endTime) {
                        continue;
                    }

                    // Copies are clipped to the window. For window 100..200, an event 50..0
                    // becomes 100..200, one at 150..180 stays as it is, and one at 20..90 was
                    // skipped above. Positions are not adjusted, and the queue's own events are
                    // never modified.
                    MediaStateEvent newEvent = event.copy();
                    if (event.getStartTime() < startTime) {
                        newEvent.setStartTime(startTime);
                    }
                    if (event.getEndTime() == 0 || event.getEndTime() > endTime) {
                        newEvent.setEndTime(endTime);
                    }
                    result.add(newEvent);
                }
            }
        }
        return result;
    }

    /**
     * Returns the first match from the head with its position. On an empty queue or no match, the
     * index stays 0 and the event is nodeMatcher.getEvent(), so index 0 alone does not tell a
     * match at the head from a miss.
     */
    public synchronized Node findNode(NodeMatcher nodeMatcher) {
        Node result = new Node();
        result.setIndex(0);
        result.setEvent(nodeMatcher.getEvent());
        if (!events.isEmpty()) {
            int i = 0;
            for (MediaStateEvent event : events) {
                if (nodeMatcher.matches(event)) {
                    result.setIndex(i);
                    result.setEvent(event);
                    return result;
                }
                ++i;
            }
            result.setEvent(nodeMatcher.getEvent());
        }
        return result;
    }

    public synchronized Node findNodeFrom(int start, NodeMatcher nodeMatcher) {
        return findNodeIn(start, events.size(), nodeMatcher);
    }

    /**
     * start is inclusive and end exclusive, with end clamped to the size. A negative bound or end
     * before start yields the default Node, and a start past the tail scans nothing.
     */
    public synchronized Node findNodeIn(int start, int end, NodeMatcher nodeMatcher) {
        Node result = new Node();
        result.setIndex(0);
        result.setEvent(nodeMatcher.getEvent());
        if (!events.isEmpty() && start >= 0 && end >= 0 && end >= start) {
            if (end > events.size()) {
                end = events.size();
            }
            for (int i = start; i < end; ++i) {
                MediaStateEvent event = events.get(i);
                if (nodeMatcher.matches(event)) {
                    result.setIndex(i);
                    result.setEvent(event);
                    return result;
                }
            }
            result.setEvent(nodeMatcher.getEvent());
        }
        return result;
    }

    public synchronized Node findLastNode(NodeMatcher nodeMatcher) {
        Node result = new Node();
        result.setIndex(0);
        result.setEvent(nodeMatcher.getEvent());
        if (!events.isEmpty()) {
            int i = events.size();
            // The counter starts at size and is decremented before each test, so i is the position
            // of the event just read; with 3 events, the first one tested has index 2.
            for (Iterator<MediaStateEvent> iterator = events.descendingIterator(); iterator.hasNext(); ) {
                MediaStateEvent event = iterator.next();
                --i;
                if (nodeMatcher.matches(event)) {
                    result.setIndex(i);
                    result.setEvent(event);
                    return result;
                }
            }
            result.setEvent(nodeMatcher.getEvent());
        }
        return result;
    }

    /**
     * Passes 0 as the exclusive lower bound, so the scan stops before index 0 and never tests it.
     */
    public synchronized Node findLastNodeFrom(int startIndex, NodeMatcher nodeMatcher) {
        return findLastNodeIn(startIndex, 0, nodeMatcher);
    }

    /**
     * Scans downward from startIndex, inclusive, to endIndex, exclusive, and clamps a start past
     * the tail to the last index. With 5 events, start 9 and end 1, it tests indices 4, 3 and 2.
     */
    public synchronized Node findLastNodeIn(int startIndex, int endIndex, NodeMatcher nodeMatcher) {
        Node result = new Node();
        result.setIndex(0);
        result.setEvent(nodeMatcher.getEvent());
        if (!events.isEmpty() && startIndex >= 0 && endIndex >= 0 && endIndex <= startIndex) {
            if (startIndex >= events.size()) {
                startIndex = events.size() - 1;
            }
            for (int i = startIndex; i > endIndex; --i) {
                MediaStateEvent event = events.get(i);
                if (nodeMatcher.matches(event)) {
                    result.setIndex(i);
                    result.setEvent(event);
                    return result;
                }
            }
            result.setEvent(nodeMatcher.getEvent());
        }
        return result;
    }

    public synchronized List<MediaStateEvent> eventsFrom(int startIndex) {
        return eventsIn(startIndex, events.size());
    }

    /**
     * After clamping, start can still pass end: with 5 events, start 7 and end 10, end becomes 5
     * and 7 > 5, so the second check returns an empty list. Otherwise the slice is copied into a
     * new ArrayList that holds the queue's own event objects.
     */
    public synchronized List<MediaStateEvent> eventsIn(int startIndex, int endIndex) {
        List<MediaStateEvent> result;
        if (!events.isEmpty() && endIndex >= 0 && startIndex <= endIndex) {
            if (startIndex < 0) {
                startIndex = 0;
            }
            if (endIndex > events.size()) {
                endIndex = events.size();
            }
            result = startIndex <= endIndex
                    ? new ArrayList<>(events.subList(startIndex, endIndex))
                    : Collections.<MediaStateEvent>emptyList();
        } else {
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * accepts and isTerminal decide whether a scan goes on, as in findInList; result is read once
     * after the scan ends.
     */
    public interface NodeVisitor<V> {
        boolean accepts(MediaStateEvent event);

        boolean isTerminal(MediaStateEvent event);

        V result();
    }

    public interface NodeListener {
        void onEventAdded(MediaStateEvent event);
    }

    /**
     * getEvent supplies the event that the find methods report when nothing matches.
     */
    public interface NodeMatcher {
        boolean matches(MediaStateEvent event);
        MediaStateEvent getEvent();
    }

    /**
     * Pairs an event with its position in the queue; equality needs both an equal event and the
     * same index.
     */
    public static class Node {
        private MediaStateEvent event;
        private int index;

        public MediaStateEvent getEvent() {
            return event;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setEvent(MediaStateEvent event) {
            this.event = event;
        }

        public boolean canEqual(Object o) {
            return o instanceof Node;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof Node)) {
                return false;
            }
            Node other = (Node) o;
            // The reverse canEqual check keeps equals symmetric if a subclass narrows canEqual.
            if (!other.canEqual(this)) {
                return false;
            }
            MediaStateEvent thisEvent = getEvent();
            MediaStateEvent otherEvent = other.getEvent();
            if (thisEvent == null ? otherEvent != null : !thisEvent.equals(otherEvent)) {
                return false;
            }
            return getIndex() == other.getIndex();
        }

        @Override
        public int hashCode() {
            MediaStateEvent thisEvent = getEvent();
            int result = 31 + (thisEvent == null ? 0 : thisEvent.hashCode());
            return result * 31 + getIndex();
        }

        @Override
        public String toString() {
            return "MediaEventQueue.Node(value=" + getEvent() + ", index=" + getIndex() + ")";
        }
    }
}

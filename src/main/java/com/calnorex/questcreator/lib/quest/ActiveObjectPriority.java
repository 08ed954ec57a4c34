/*
 * Orders quest objects by priority, then time: compareTo puts higher priority values first, and
 * among equal priorities the smaller time first. The of method is a shorthand constructor.
 */
package com.calnorex.questcreator.lib.quest;

public class ActiveObjectPriority implements Comparable<ActiveObjectPriority> {

    private long time;
    private int priority;

    public ActiveObjectPriority(long time, int priority) {
        this.time = time;
        this.priority = priority;
    }

    public long getTime() {
        return time;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(ActiveObjectPriority other) {

        // reversed priority
        int prior = -Integer.compare(priority, other.priority);
        // For example, with priorities 5 and 2, prior is -Integer.compare(5, 2) = -1, so the
        // priority-5 object sorts first whatever the times are.
        if (prior != 0) return prior;

        // then earliest time first
        return Long.compare(time, other.time);
    }

    // ----- static
    public static ActiveObjectPriority of(long time, int priority) {
        return new ActiveObjectPriority(time, priority);
    }

}

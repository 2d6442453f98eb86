/*
 * Collects named cleanup actions and runs them in reverse order of pushing when flush2 is called,
 * skipping any whose name was passed to ignore beforehand. An ignore applies to every entry with
 * that name and lasts only until the end of the next flush2. Example: push a, push b, ignore a,
 * then flush2 runs only b and leaves the stack empty.
 */
package tv.athena.live.streambase.utils;

import com.bratevik.utils.CollectionUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import tv.athena.live.streambase.log.StreamLog;

public class CleanupStack {
    private static final String logTag = "Cleanup";
    private final Stack<CleanupEntry> cleanings = new Stack<>();
    private final Set<String> ignored = new HashSet<>();
    private final String name;

    public CleanupStack(String name) {
        this.name = name;
    }

    public void push(String name, Runnable action) {
        cleanings.push(new CleanupEntry(name, action));
    }

    public interface CleanupListener{
        void onCleaned(String action);
    }

    public void ignore(String name) {
        ignored.add(name);
    }

    public void flush2(CleanupListener listener) {
        StreamLog.log(logTag, "flush() called with: cleanings = ["+CollectionUtils.size(cleanings)+"]");
        while (!cleanings.isEmpty()) {
            CleanupEntry cleanup = cleanings.pop();
            String name = cleanup.name;
            // A null name is looked up in ignored as the empty string, but the listener still
            // receives the null.
            if(cleanup.name == null){
                name = "";
            }

            StreamLog.log(logTag, " flush " + this.name+ " | " + name);
            if (!ignored.contains(name)) {
                // If an action throws, the loop stops with the remaining entries still stacked and
                // ignored left uncleared.
                cleanup.action.run();
                if(listener != null){
                    listener.onCleaned(cleanup.name);
                }
            }
        }
        ignored.clear();
    }

    private class CleanupEntry {
        private final String name;
        private final Runnable action;

        CleanupEntry(String name, Runnable action) {
            this.name = name;
            this.action = action;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CleanupEntry that = (CleanupEntry) o;

            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }
}

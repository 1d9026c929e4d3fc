// Stand-in for the transport runtime's SynchronizationGuard: work run as one critical section.
package synchronization;

public interface SynchronizationGuard {
    interface CriticalSection {
        Object execute();
    }
}

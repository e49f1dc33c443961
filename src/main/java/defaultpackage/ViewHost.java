package defaultpackage;

/** What the oldify effect renders into (an OldifyView). */
public interface ViewHost {
}

package defaultpackage;

/**
 * EventBus event asking the home page to reload its feature cards.
 */
public class NewFunEvent {
}

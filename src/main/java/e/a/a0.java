package e.a;

/**
 * Declares no members. Implementing it only marks a type.
 */
public interface a0 {
}

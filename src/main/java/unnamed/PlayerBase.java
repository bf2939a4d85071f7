package unnamed;

/**
 * A player that decodes a source itself (SystemPlayer, FFPlayer), as opposed to JointPlayer,
 * which only drives such players together.
 */
public interface PlayerBase extends Player {
}

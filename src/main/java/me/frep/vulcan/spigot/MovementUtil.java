package me.frep.vulcan.spigot;

public final class MovementUtil {
    // data: {playerData, key}; air speed, 20% more a level of SPEED
    public static double getBaseSpeed(Object[] data) {
        ActionProcessor action = ((PlayerData) data[0]).getActionProcessor(new Object[0]);
        return action.hasSpeed(new Object[0]) ? 0.36 * (1.2 + 0.2 * action.getSpeedAmplifier(new Object[0])) : 0.36;
    }
}

package me.frep.vulcan.spigot.check.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Describes a check for its alerts; runtime retention lets AbstractCheck.fail read name and type
 * through reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckInfo {
    String name();

    char type();

    String complexType();

    String description();
}

package fr.quamevo;

import net.neoforged.fml.loading.StandInLauncher;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Boots the stand-in loader once per test JVM, before discovery loads any test class, so that the
 * mod's mixins are ready before their targets load.
 */
public class StandInBootListener implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        StandInLauncher.boot();
    }
}

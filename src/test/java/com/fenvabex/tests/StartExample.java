package com.fenvabex.tests;

import com.fenvabex.modules.ModuleProvider;

import org.junit.*;

/** The start example: starts the app, sends the game's messages and prints what comes back. */
public class StartExample extends GameHost {
    @Test
    public void playTheGame() {
        start();
        ModuleProvider game = ModuleProvider.get();
        game.onReceiveCppMessage(11, "coins_100");
        System.out.println("11 coins_100 -> the game hears: " + received);
        received.clear();
        game.onReceiveCppMessage(128, "");
        System.out.println("128 -> the game hears: " + received);
        System.out.println("149 -> \"" + game.onReceiveCppMessageAndReturn(149, "") + "\"");
        controller.pause().stop().destroy();
        System.out.println("Activity ended");
    }
}

package com.fc.clock.utils.rom;

/**
 * The name the permission guide uses for RomDetector.
 */
public class RomUtils extends RomDetector {
}

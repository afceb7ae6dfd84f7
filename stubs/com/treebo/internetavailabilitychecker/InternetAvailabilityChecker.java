package com.treebo.internetavailabilitychecker;

/**
 * Stand-in for the internet-availability-checker library, which no registry here serves:
 * MainActivity only declares a field of this type.
 */
public class InternetAvailabilityChecker {
}

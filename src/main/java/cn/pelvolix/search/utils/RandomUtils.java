package cn.pelvolix.search.utils;

import java.util.Random;

/**
 * Draws uniform ints in [min, max] from one shared Random; if max is below min, nextInt throws.
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}

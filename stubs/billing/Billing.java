package billing;

/**
 * Stand-in for the store's billing service: nothing is ever bought, so every answer is unpaid.
 */
public class Billing {

    public static boolean purchase(String product) {
        return false;
    }

    public static boolean isPurchased(String product) {
        return false;
    }
}

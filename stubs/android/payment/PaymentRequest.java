// Stand-in for the payment gateway SDK's request: what is paid, to whom, and where the payment
// page returns.
package payment;

public final class PaymentRequest {
    public String merchantId;
    public int amount;
    public String description;
    public String callbackUrl;
    public boolean showInvoice;
}

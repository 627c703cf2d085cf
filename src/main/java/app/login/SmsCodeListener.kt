/*
 * Receives an SMS code as text, in the form SmsReceiver passes it.
 */
package app.login

interface SmsCodeListener {
    fun messageReceived(messageText: String)
}

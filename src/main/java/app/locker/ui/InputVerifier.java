/*
 * Callback that receives entered input tagged by type; pattern input uses type 1.
 */
package app.locker.ui;

public interface InputVerifier {

  boolean verify(int inputType, String inputText);
}

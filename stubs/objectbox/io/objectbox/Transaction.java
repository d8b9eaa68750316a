// Stand-in for ObjectBox's store on Arm, where no native library is served.
package io.objectbox;

/** The stand-in keeps no transactions, so cursors are given null for it. */
public class Transaction {
    private Transaction() {
    }
}

/*
 * Holds one bank card's details as Strings: card number, card type, bank name and sub-name, a
 * picture reference, the holder's username and a usersBankId. No accessor validates or formats
 * anything.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class BankCardBean {
    /**
     * The card number is stored and returned exactly as given; nothing here masks or groups its
     * digits.
     */
    private String bankCardNo;
    private String bankPic;
    private String bankCardType;
    private String bankName;
    private String usersBankId;
    private String bankSubname;
    private String username;
    /**
     * The sub-name and username accessors come before the rest but work the same way, as plain
     * field reads and writes.
     */
    public String getBankSubname() {
        return bankSubname;
    }

    public void setBankSubname(String bankSubname) {
        this.bankSubname = bankSubname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setBankPic(String bankPic) {
        this.bankPic = bankPic;
    }

    public void setBankCardType(String bankCardType) {
        this.bankCardType = bankCardType;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setUsersBankId(String usersBankId) {
        this.usersBankId = usersBankId;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankPic() {
        return bankPic;
    }

    public String getBankCardType() {
        return bankCardType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getUsersBankId() {
        return usersBankId;
    }
}

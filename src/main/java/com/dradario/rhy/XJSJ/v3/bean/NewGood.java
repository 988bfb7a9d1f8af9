/*
 * Goods entry built through the nested Builder, which collects an image int, a float price and a
 * name. NewGood has no setters, so the values are fixed once build runs.
 */
package com.dradario.rhy.XJSJ.v3.bean;

public class NewGood {
        private int imgR;
        private float price;
        private String name;

        public float getPrice() {
                return price;
        }

        public int getImgR() {
                return imgR;
        }

        public String getName() {
                return name;
        }

        /**
         * Copies the three values once, so later changes to the builder do not affect an object
         * already built.
         */
        public NewGood(Builder b) {
                this.imgR = b.imgR;
                this.price = b.price;
                this.name = b.name;
        }

        @Override
        public String toString() {
                return "imgR=" + imgR + ";price=" + price + ";name=" + name;
        }

        public static class Builder {
                /**
                 * Unset fields keep these defaults, so new Builder().price(9.5f).build() gives
                 * imgR 0 and price 9.5.
                 */
                private float price = 0.00f;
                private int imgR = 0;
                private String name = "";

                public Builder imgR(int imgR) {
                        this.imgR = imgR;
                        return this;
                }

                public Builder name(String name) {
                        this.name = name;
                        return this;
                }

                public Builder price(float price) {
                        this.price = price;
                        return this;
                }

                public NewGood build() {
                        return new NewGood(this);
                }
        }
}

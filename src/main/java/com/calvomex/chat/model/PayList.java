package com.calvomex.chat.model;

import java.io.Serializable;

/**
 * One payment option of ProductListResult. Nothing reads its contents.
 */
public class PayList implements Serializable {
}

/* Stand-in for the platform's IndexQueryData (an index search; nothing here runs one). */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public class IndexQueryData {
}

/*
 * Checks that MrzParser turns OCR text of a passport's two 44-character machine-readable lines
 * into fields, and that it rejects text that fails a check digit or has another layout. The parser
 * gets a clock fixed at one instant in UTC, so its results do not depend on when the test runs.
 * Each parse returns an Mrz whose isComplete tells whether every field was read and verified.
 */
package com.dorlatro.sdk.scanner.mrz.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.threeten.bp.Clock;
import org.threeten.bp.Instant;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;

public class MrzParserTest {

    /**
     * A fixed UTC clock pins "now" for the parser.
     */
    private final MrzParser parser =
            new MrzParser(Clock.fixed(Instant.parse("2024-05-01T10:00:00Z"), ZoneOffset.UTC));

    @Test
    public void passportLinesParseIntoEveryField() {
        // as the OCR reads them: line breaks and a stray space are dropped before parsing
        Mrz mrz = parser.parse("P<GBRSMITH<<JOHN<PAUL<<<<<<<<<<<<<<<<<<<<<<<\n"
                + "9250764733GBR8503172M3109214<<<<<<<<<<<<<< 08\n");

        // In the second line, positions 1-9 "925076473" hold the document number, 10 its check
        // digit, 11-13 the nationality, 14-19 "850317" the birth date and its check digit, 21 the
        // sex, and 22-27 "310921" the expiry and its check digit.
        assertTrue(mrz.isComplete());
        assertEquals("P", mrz.getType());
        assertEquals("SMITH", mrz.getLastName());
        // In the name field a double filler separates surname from given names, and a single
        // filler becomes a space.
        assertEquals("JOHN PAUL", mrz.getFirstName());
        // The check digit after the nine characters is not part of the number.
        assertEquals("925076473", mrz.getDocumentNumber());
        assertEquals("GBR", mrz.getIssuingCountry().getCode());
        assertEquals("GBR", mrz.getCitizenshipCountry().getCode());
        // "850317" resolves to 17 March 1985 at midnight UTC, and "310921" below resolves to 21
        // September 2031.
        assertEquals(ZonedDateTime.of(1985, 3, 17, 0, 0, 0, 0, ZoneOffset.UTC), mrz.getBirthDate());
        assertEquals(ZonedDateTime.of(2031, 9, 21, 0, 0, 0, 0, ZoneOffset.UTC), mrz.getExpirationDate());
        assertTrue(mrz.getGender().isMale());

        // a name that fills all 39 positions, up to the first line's last character
        Mrz longName = parser.parse("P<GBRSMITHERINGTON<<ALEXANDRA<CATHERINE<MARY\n"
                + "9250764733GBR8503172M3109214<<<<<<<<<<<<<<08\n");
        // There is no trailing filler, so the given names end exactly at the line's 44th
        // character.
        assertTrue(longName.isComplete());
        assertEquals("SMITHERINGTON", longName.getLastName());
        assertEquals("ALEXANDRA CATHERINE MARY", longName.getFirstName());
    }

    @Test
    public void wrongCheckDigitOrAnotherLayoutIsNotAcceptedAsComplete() {
        // document number check digit 3 misread as 8
        Mrz misread = parser.parse("P<GBRSMITH<<JOHN<PAUL<<<<<<<<<<<<<<<<<<<<<<<"
                + "9250764738GBR8503172M3109214<<<<<<<<<<<<<<08");
        // A failed check digit leaves the field null rather than keeping the misread digits. The
        // two lines are also joined here without a newline.
        assertNull(misread.getDocumentNumber());
        // The composite check digit near the end of line two also covers the document number, so
        // it fails too.
        assertFalse(misread.getGlobalChecksumPassed());
        assertFalse(misread.isComplete());

        // an ID card's three 30-character lines (TD1): the parser reads the passport's 2 x 44 only
        Mrz idCard = parser.parse("I<UTOD231458907<<<<<<<<<<<<<<<\n"
                + "7408122F1204159UTO<<<<<<<<<<<6\n"
                + "ERIKSSON<<ANNA<MARIA<<<<<<<<<<");
        // TD1 places fields differently from the 2 x 44 layout, so no document number comes out.
        assertNull(idCard.getDocumentNumber());
        assertFalse(idCard.isComplete());
    }
}

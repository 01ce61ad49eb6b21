/*
 * Models a country as an immutable value holding one code string, with the AutoValue-generated
 * class supplying storage, equals, hashCode and toString from that code. The nested Code class
 * keeps the accepted code strings as constants and offers exists(), which rejects blank input and
 * compares the rest against a switch of literal cases. Instances are created through builder(),
 * whose public build(String) calls Code.exists first and only then calls setCode followed by
 * autoBuild, so a rejected code yields null rather than an instance. setCode and autoBuild are
 * package-private, so code outside this package can obtain a Country only through that checked
 * path.
 */
package com.dorlatro.sdk.scanner.model;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dorlatro.sdk.scanner.util.Strings;
import com.google.auto.value.AutoValue;

/**
 * Representation of a country.
 */
@AutoValue
public abstract class Country implements Parcelable {

    /**
     * This is the value's sole property, so the generated equals and hashCode compare only this
     * string and two instances built from "FRA" are equal. An instance made by build(String) holds
     * exactly the string for which Code.exists returned true, with no trimming or case conversion
     * applied. Because this getter is not marked Nullable, the generated builder treats the code
     * as a required, non-null property.
     */
    public abstract String getCode();

    /**
     * Country codes accepted when building a {@link Country}.
     */
    public static final class Code {

        /**
         * Unlike the three-letter constants below, this value is a single letter, yet exists lists
         * it as a case, so build("D") returns a Country even though build's documentation
         * describes three-letter codes. In the switch its case sits between CZE and DJI rather
         * than at the head of the list.
         */
        public static final String D = "D";

        /**
         * Each constant's value equals its field name, so callers can pass Country.Code.FRA to
         * build instead of a literal. These fields must stay static final and initialized with
         * string literals, because the switch in exists uses them as case labels and Java accepts
         * only compile-time constants there. Declaring a constant does not make it accepted by
         * itself: exists checks its own case list, so a new constant also needs a matching case,
         * and removing a case makes build return null for that code while the constant still
         * compiles.
         */
        public static final String ABW = "ABW";
        public static final String AFG = "AFG";
        public static final String AGO = "AGO";
        public static final String AIA = "AIA";
        public static final String ALA = "ALA";
        public static final String ALB = "ALB";
        public static final String AND = "AND";
        public static final String ANT = "ANT";
        public static final String ARE = "ARE";
        public static final String ARG = "ARG";
        public static final String ARM = "ARM";
        public static final String ASM = "ASM";
        public static final String ATA = "ATA";
        public static final String ATF = "ATF";
        public static final String ATG = "ATG";
        public static final String AUS = "AUS";
        public static final String AUT = "AUT";
        public static final String AZE = "AZE";
        public static final String BDI = "BDI";
        public static final String BEL = "BEL";
        public static final String BEN = "BEN";
        public static final String BFA = "BFA";
        public static final String BGD = "BGD";
        public static final String BGR = "BGR";
        public static final String BHR = "BHR";
        public static final String BHS = "BHS";
        public static final String BIH = "BIH";
        public static final String BLM = "BLM";
        public static final String BLR = "BLR";
        public static final String BLZ = "BLZ";
        public static final String BMU = "BMU";
        public static final String BOL = "BOL";
        public static final String BRA = "BRA";
        public static final String BRB = "BRB";
        public static final String BRN = "BRN";
        public static final String BTN = "BTN";
        public static final String BVT = "BVT";
        public static final String BWA = "BWA";
        public static final String CAF = "CAF";
        public static final String CAN = "CAN";
        public static final String CCK = "CCK";
        public static final String CHE = "CHE";
        public static final String CHL = "CHL";
        public static final String CHN = "CHN";
        public static final String CIV = "CIV";
        public static final String CMR = "CMR";
        public static final String COD = "COD";
        public static final String COG = "COG";
        public static final String COK = "COK";
        public static final String COL = "COL";
        public static final String COM = "COM";
        public static final String CPV = "CPV";
        public static final String CRI = "CRI";
        public static final String CUB = "CUB";
        public static final String CUW = "CUW";
        public static final String CXR = "CXR";
        public static final String CYM = "CYM";
        public static final String CYP = "CYP";
        public static final String CZE = "CZE";
        public static final String DJI = "DJI";
        public static final String DMA = "DMA";
        public static final String DNK = "DNK";
        public static final String DOM = "DOM";
        public static final String DZA = "DZA";
        public static final String ECU = "ECU";
        public static final String EGY = "EGY";
        public static final String ERI = "ERI";
        public static final String ESH = "ESH";
        public static final String ESP = "ESP";
        public static final String EST = "EST";
        public static final String ETH = "ETH";
        public static final String EUE = "EUE";
        public static final String FIN = "FIN";
        public static final String FJI = "FJI";
        public static final String FLK = "FLK";
        public static final String FRA = "FRA";
        public static final String FRO = "FRO";
        public static final String FSM = "FSM";
        public static final String FXX = "FXX";
        public static final String GAB = "GAB";
        public static final String GBD = "GBD";
        public static final String GBN = "GBN";
        public static final String GBO = "GBO";
        public static final String GBP = "GBP";
        public static final String GBR = "GBR";
        public static final String GBS = "GBS";
        public static final String GEO = "GEO";
        public static final String GGY = "GGY";
        public static final String GHA = "GHA";
        public static final String GIB = "GIB";
        public static final String GIN = "GIN";
        public static final String GLP = "GLP";
        public static final String GMB = "GMB";
        public static final String GNB = "GNB";
        public static final String GNQ = "GNQ";
        public static final String GRC = "GRC";
        public static final String GRD = "GRD";
        public static final String GRL = "GRL";
        public static final String GTM = "GTM";
        public static final String GUF = "GUF";
        public static final String GUM = "GUM";
        public static final String GUY = "GUY";
        public static final String HKG = "HKG";
        public static final String HMD = "HMD";
        public static final String HND = "HND";
        public static final String HRV = "HRV";
        public static final String HTI = "HTI";
        public static final String HUN = "HUN";
        public static final String IDN = "IDN";
        public static final String IMN = "IMN";
        public static final String IND = "IND";
        public static final String IOT = "IOT";
        public static final String IRL = "IRL";
        public static final String IRN = "IRN";
        public static final String IRQ = "IRQ";
        public static final String ISL = "ISL";
        public static final String ISR = "ISR";
        public static final String ITA = "ITA";
        public static final String JAM = "JAM";
        public static final String JEY = "JEY";
        public static final String JOR = "JOR";
        public static final String JPN = "JPN";
        public static final String KAZ = "KAZ";
        public static final String KEN = "KEN";
        public static final String KGZ = "KGZ";
        public static final String KHM = "KHM";
        public static final String KIR = "KIR";
        public static final String KNA = "KNA";
        public static final String KOR = "KOR";
        public static final String KWT = "KWT";
        public static final String LAO = "LAO";
        public static final String LBN = "LBN";
        public static final String LBR = "LBR";
        public static final String LBY = "LBY";
        public static final String LCA = "LCA";
        public static final String LIE = "LIE";
        public static final String LKA = "LKA";
        public static final String LSO = "LSO";
        public static final String LTU = "LTU";
        public static final String LUX = "LUX";
        public static final String LVA = "LVA";
        public static final String MAC = "MAC";
        public static final String MAF = "MAF";
        public static final String MAR = "MAR";
        public static final String MCO = "MCO";
        public static final String MDA = "MDA";
        public static final String MDG = "MDG";
        public static final String MDV = "MDV";
        public static final String MEX = "MEX";
        public static final String MHL = "MHL";
        public static final String MKD = "MKD";
        public static final String MLI = "MLI";
        public static final String MLT = "MLT";
        public static final String MMR = "MMR";
        public static final String MNE = "MNE";
        public static final String MNG = "MNG";
        public static final String MNP = "MNP";
        public static final String MOZ = "MOZ";
        public static final String MRT = "MRT";
        public static final String MSR = "MSR";
        public static final String MTQ = "MTQ";
        public static final String MUS = "MUS";
        public static final String MWI = "MWI";
        public static final String MYS = "MYS";
        public static final String MYT = "MYT";
        public static final String NAM = "NAM";
        public static final String NCL = "NCL";
        public static final String NER = "NER";
        public static final String NFK = "NFK";
        public static final String NGA = "NGA";
        public static final String NIC = "NIC";
        public static final String NIU = "NIU";
        public static final String NLD = "NLD";
        public static final String NOR = "NOR";
        public static final String NPL = "NPL";
        public static final String NRU = "NRU";
        public static final String NTZ = "NTZ";
        public static final String NZL = "NZL";
        public static final String OMN = "OMN";
        public static final String PAK = "PAK";
        public static final String PAN = "PAN";
        public static final String PCN = "PCN";
        public static final String PER = "PER";
        public static final String PHL = "PHL";
        public static final String PLW = "PLW";
        public static final String PNG = "PNG";
        public static final String POL = "POL";
        public static final String PRI = "PRI";
        public static final String PRK = "PRK";
        public static final String PRT = "PRT";
        public static final String PRY = "PRY";
        public static final String PSE = "PSE";
        public static final String PYF = "PYF";
        public static final String QAT = "QAT";
        public static final String REU = "REU";
        public static final String ROU = "ROU";
        public static final String RUS = "RUS";
        public static final String RWA = "RWA";
        public static final String SAU = "SAU";
        public static final String SDN = "SDN";
        public static final String SEN = "SEN";
        public static final String SGP = "SGP";
        public static final String SGS = "SGS";
        public static final String SHN = "SHN";
        public static final String SJM = "SJM";
        public static final String SLB = "SLB";
        public static final String SLE = "SLE";
        public static final String SLV = "SLV";
        public static final String SMR = "SMR";
        public static final String SOM = "SOM";
        public static final String SPM = "SPM";
        public static final String SRB = "SRB";
        public static final String SSD = "SSD";
        public static final String STP = "STP";
        public static final String SUR = "SUR";
        public static final String SVK = "SVK";
        public static final String SVN = "SVN";
        public static final String SWE = "SWE";
        public static final String SWZ = "SWZ";
        public static final String SXM = "SXM";
        public static final String SYC = "SYC";
        public static final String SYR = "SYR";
        public static final String TCA = "TCA";
        public static final String TCD = "TCD";
        public static final String TGO = "TGO";
        public static final String THA = "THA";
        public static final String TJK = "TJK";
        public static final String TKL = "TKL";
        public static final String TKM = "TKM";
        public static final String TLS = "TLS";
        public static final String TMP = "TMP";
        public static final String TON = "TON";
        public static final String TTO = "TTO";
        public static final String TUN = "TUN";
        public static final String TUR = "TUR"; // Türkiye
        public static final String TUV = "TUV";
        public static final String TWN = "TWN";
        public static final String TZA = "TZA";
        public static final String UGA = "UGA";
        public static final String UKR = "UKR";
        public static final String UMI = "UMI";
        public static final String UNA = "UNA";
        public static final String UNK = "UNK";
        public static final String UNO = "UNO";
        public static final String URY = "URY";
        public static final String USA = "USA";
        public static final String UZB = "UZB";
        public static final String VAT = "VAT";
        public static final String VCT = "VCT";
        public static final String VEN = "VEN";
        public static final String VGB = "VGB";
        public static final String VIR = "VIR";
        public static final String VNM = "VNM";
        public static final String VUT = "VUT";
        public static final String WLF = "WLF";
        public static final String WSM = "WSM";
        public static final String XBA = "XBA";
        public static final String XCC = "XCC";
        public static final String XCO = "XCO";
        public static final String XEC = "XEC";
        public static final String XIM = "XIM";
        public static final String XOM = "XOM";
        public static final String XPO = "XPO";
        public static final String XXA = "XXA";
        public static final String XXB = "XXB";
        public static final String XXC = "XXC";
        public static final String XXX = "XXX";
        public static final String YEM = "YEM";
        public static final String ZAF = "ZAF";
        public static final String ZAR = "ZAR";
        public static final String ZMB = "ZMB";
        public static final String ZWE = "ZWE";


        // Helper to check whether a country code is supported
        public static boolean exists(final String value) {
            // Blank input is turned away before the switch runs. A switch on a null String throws
            // NullPointerException, so null must be stopped before it reaches the switch.
            if (Strings.isBlank(value)) {
                // Returning false here makes build(String) return null for an empty or
                // whitespace-only code rather than creating an instance or throwing.
                return false;
            } else {
                // Matching is exact and case-sensitive, with no trimming: "USA" reaches the true
                // branch, while "usa" and "USA " match no case and fall to default, giving false.
                // The order of the cases carries no meaning, since all of them lead to the same
                // return; a duplicated label would be a compile error, so each accepted code can
                // appear only once.
                switch (value) {
                    case ABW:
                    case AFG:
                    case AGO:
                    case AIA:
                    case ALA:
                    case ALB:
                    case AND:
                    case ANT:
                    case ARE:
                    case ARG:
                    case ARM:
                    case ASM:
                    case ATA:
                    case ATF:
                    case ATG:
                    case AUS:
                    case AUT:
                    case AZE:
                    case BDI:
                    case BEL:
                    case BEN:
                    case BFA:
                    case BGD:
                    case BGR:
                    case BHR:
                    case BHS:
                    case BIH:
                    case BLM:
                    case BLR:
                    case BLZ:
                    case BMU:
                    case BOL:
                    case BRA:
                    case BRB:
                    case BRN:
                    case BTN:
                    case BVT:
                    case BWA:
                    case CAF:
                    case CAN:
                    case CCK:
                    case CHE:
                    case CHL:
                    case CHN:
                    case CIV:
                    case CMR:
                    case COD:
                    case COG:
                    case COK:
                    case COL:
                    case COM:
                    case CPV:
                    case CRI:
                    case CUB:
                    case CUW:
                    case CXR:
                    case CYM:
                    case CYP:
                    case CZE:
                    case D:
                    case DJI:
                    case DMA:
                    case DNK:
                    case DOM:
                    case DZA:
                    case ECU:
                    case EGY:
                    case ERI:
                    case ESH:
                    case ESP:
                    case EST:
                    case ETH:
                    case EUE:
                    case FIN:
                    case FJI:
                    case FLK:
                    case FRA:
                    case FRO:
                    case FSM:
                    case FXX:
                    case GAB:
                    case GBD:
                    case GBN:
                    case GBO:
                    case GBP:
                    case GBR:
                    case GBS:
                    case GEO:
                    case GGY:
                    case GHA:
                    case GIB:
                    case GIN:
                    case GLP:
                    case GMB:
                    case GNB:
                    case GNQ:
                    case GRC:
                    case GRD:
                    case GRL:
                    case GTM:
                    case GUF:
                    case GUM:
                    case GUY:
                    case HKG:
                    case HMD:
                    case HND:
                    case HRV:
                    case HTI:
                    case HUN:
                    case IDN:
                    case IMN:
                    case IND:
                    case IOT:
                    case IRL:
                    case IRN:
                    case IRQ:
                    case ISL:
                    case ISR:
                    case ITA:
                    case JAM:
                    case JEY:
                    case JOR:
                    case JPN:
                    case KAZ:
                    case KEN:
                    case KGZ:
                    case KHM:
                    case KIR:
                    case KNA:
                    case KOR:
                    case KWT:
                    case LAO:
                    case LBN:
                    case LBR:
                    case LBY:
                    case LCA:
                    case LIE:
                    case LKA:
                    case LSO:
                    case LTU:
                    case LUX:
                    case LVA:
                    case MAC:
                    case MAF:
                    case MAR:
                    case MCO:
                    case MDA:
                    case MDG:
                    case MDV:
                    case MEX:
                    case MHL:
                    case MKD:
                    case MLI:
                    case MLT:
                    case MMR:
                    case MNE:
                    case MNG:
                    case MNP:
                    case MOZ:
                    case MRT:
                    case MSR:
                    case MTQ:
                    case MUS:
                    case MWI:
                    case MYS:
                    case MYT:
                    case NAM:
                    case NCL:
                    case NER:
                    case NFK:
                    case NGA:
                    case NIC:
                    case NIU:
                    case NLD:
                    case NOR:
                    case NPL:
                    case NRU:
                    case NTZ:
                    case NZL:
                    case OMN:
                    case PAK:
                    case PAN:
                    case PCN:
                    case PER:
                    case PHL:
                    case PLW:
                    case PNG:
                    case POL:
                    case PRI:
                    case PRK:
                    case PRT:
                    case PRY:
                    case PSE:
                    case PYF:
                    case QAT:
                    case REU:
                    case ROU:
                    case RUS:
                    case RWA:
                    case SAU:
                    case SDN:
                    case SEN:
                    case SGP:
                    case SGS:
                    case SHN:
                    case SJM:
                    case SLB:
                    case SLE:
                    case SLV:
                    case SMR:
                    case SOM:
                    case SPM:
                    case SRB:
                    case SSD:
                    case STP:
                    case SUR:
                    case SVK:
                    case SVN:
                    case SWE:
                    case SWZ:
                    case SXM:
                    case SYC:
                    case SYR:
                    case TCA:
                    case TCD:
                    case TGO:
                    case THA:
                    case TJK:
                    case TKL:
                    case TKM:
                    case TLS:
                    case TMP:
                    case TON:
                    case TTO:
                    case TUN:
                    case TUR:
                    case TUV:
                    case TWN:
                    case TZA:
                    case UGA:
                    case UKR:
                    case UMI:
                    case UNA:
                    case UNK:
                    case UNO:
                    case URY:
                    case USA:
                    case UZB:
                    case VAT:
                    case VCT:
                    case VEN:
                    case VGB:
                    case VIR:
                    case VNM:
                    case VUT:
                    case WLF:
                    case WSM:
                    case XBA:
                    case XCC:
                    case XCO:
                    case XEC:
                    case XIM:
                    case XOM:
                    case XPO:
                    case XXA:
                    case XXB:
                    case XXC:
                    case XXX:
                    case YEM:
                    case ZAF:
                    case ZAR:
                    case ZMB:
                    case ZWE:
                        // All listed cases fall through to this single return, so presence in the
                        // case list is the whole test. No check on length or character set is
                        // made, which is why a one-letter entry is accepted alongside the
                        // three-letter ones.
                        return true;
                    default:
                        // Any non-blank string without a case lands here, for example "XYZ" or a
                        // two-letter value such as "FR", and build then returns null for it.
                        return false;
                }
            }
        }

        /**
         * The private constructor keeps Code a holder of constants and the static exists check.
         * Nothing can instantiate it, and because the class is final it cannot be subclassed
         * either.
         */
        private Code() {
            // Intentionally empty
        }
    }


    /**
     * Creates a builder for building {@link Country} instances
     *
     * @return A new builder
     */
    public static Builder builder() {
        // Each call returns a fresh builder of the class generated by the AutoValue annotation
        // processor, so a code set on one builder never leaks into another. Callers outside this
        // package can use only build(String) on it, because setCode and autoBuild are
        // package-private.
        return new AutoValue_Country.Builder();
    }

    /**
     * Builder for {@link Country}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the country code
         *
         * @param value the three letter country code
         * @return The builder
         */
        abstract Builder setCode(String value);

        /**
         * Builds a country represented by the given ISO code or returns null if provided an invalid country code
         *
         * @param isoCountryCode the 3 letter ISO code of the country
         * @return the country or null if the ISO code is invalid
         */
        @Nullable
        public Country build(final String isoCountryCode) {
            // Validation happens before any builder state changes, so a rejected code leaves the
            // builder exactly as it was and no partially filled instance is produced.
            if(Code.exists(isoCountryCode)) {
                // The code must be set before autoBuild runs: the generated builder treats it as a
                // required property, and autoBuild throws IllegalStateException when it is
                // missing.
                setCode(isoCountryCode);
                // The returned instance is immutable, but the builder keeps the code it was given.
                // Calling build again on the same builder with another valid code replaces it,
                // while an invalid one returns null and leaves the earlier code in place.
                return autoBuild();
            } else {
                // Rejection is signalled by null rather than by an exception, so each caller has
                // to check the result before use; build("usa"), build("XYZ") and build("") all end
                // here.
                return null;
            }
        }

        /**
         * builds the country
         *
         * @return an immutable instance of {@link Country}
         */
        abstract Country autoBuild();

    }
}

package dorvonex.Library;

/** The delimiters and the kind of one StringParser field */
class FormatDescriptorList
{
	FormatDescriptor[] fd;
	int dscCount = 0;
	int findex = 0;
	int fSpecifier = 0;
	int charsToExtract = 0;
}
